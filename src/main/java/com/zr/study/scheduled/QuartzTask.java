/*
 * A Quartz job built on Spring's QuartzJobBean whose executeInternal body is empty, so a triggered
 * run does nothing.
 */
package com.zr.study.scheduled;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class QuartzTask extends QuartzJobBean {
    @Override
    protected void executeInternal(JobExecutionContext jobExecutionContext) throws JobExecutionException {

    }
}
