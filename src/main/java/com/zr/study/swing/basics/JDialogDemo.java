/*
 * Modal dialog owned by a FrameDemo and showing one label, and while it is open it blocks input to
 * its owner. main just opens a FrameDemo.
 */
package com.zr.study.swing.basics;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * 对话框
 */
public class JDialogDemo extends JDialog {
    public JDialogDemo(FrameDemo frameDemo) {
        super(frameDemo, "JDialog窗体", true);
        Container container = this.getContentPane();
        container.add(new JLabel("这是一个对话框"));
        this.setBounds(120, 120, 150, 100);
    }

    public static void main(String[] args) {
        new FrameDemo();
    }
}
