/*
 * Shows two windows. The constructor builds a frame with a label and a button that opens a modal
 * JDialogDemo, and CreateJFrame builds a second, separate cyan frame with a centred label. main
 * creates the first frame, then the second. Closing the first only disposes it, while closing the
 * second exits the JVM and so closes both.
 */
package com.zr.study.swing.basics;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FrameDemo extends JFrame {
    /**
     * With a null layout only components given bounds appear.
     */
    public FrameDemo() {
        //1.创建一个Frame窗体
        Container container = this.getContentPane();
        container.setLayout(null);
        //2.创建一个组件-标签
        JLabel label = new JLabel("这是一个JFrame窗体");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBounds(10, 40, 360, 20);
        //3.将组件添加到窗口上
        container.add(label);
        //创建一个button，点击按钮弹出一个对话框窗口
        JButton button = new JButton("点我弹出对话框");
        button.setBounds(10, 10, 150, 20);
        button.addActionListener(e -> {
            // The dialog is modal and owned by this frame, so setVisible returns only after the
            // dialog is closed.
            new JDialogDemo(FrameDemo.this).setVisible(true);
        });
        container.add(button);
        //4.设置可见性
        container.setBackground(Color.white);
        this.setSize(400, 300);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setVisible(true);
    }

    /**
     * 创建一个窗体
     */
    public void CreateJFrame(String title) {
        //1.创建一个Frame窗体
        JFrame frame = new JFrame(title);
        //2.获取frame窗体所实现的容器
        Container container = frame.getContentPane();
        //设置frame容器的背景色
        container.setBackground(Color.CYAN);
        //3.创建一个组件-标签
        JLabel jl = new JLabel("这是一个JFrame窗体");
        //设置文字居中
        jl.setHorizontalAlignment(SwingConstants.CENTER);
        //4.把组件加到Frame里去
        container.add(jl);
        //5.设置可见性
        frame.setVisible(true);
        // setBounds after setVisible moves the already shown window to (400, 300) and resizes it
        // to 400x300.
        frame.setBounds(400, 300, 400, 300);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public static void main(String[] args) {
        FrameDemo frame = new FrameDemo();
        frame.CreateJFrame("一个JFrame窗体");
    }
}
