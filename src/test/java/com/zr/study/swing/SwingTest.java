/*
 * Opens the Swing demo windows through their main methods and polls the live window list until the
 * expected window and components appear, since showing them happens asynchronously. until retries
 * a callable for about 5 seconds; await finds a showing window matching a predicate; part walks a
 * window's component tree breadth-first for a visible component of a type. Every window is
 * disposed after each test.
 */
package com.zr.study.swing;

import com.zr.study.swing.basics.*;
import java.awt.*;
import java.util.*;
import java.util.List;
import java.util.function.Predicate;
import javax.swing.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SwingTest {

    /** 布局是异步的，5 秒内反复取；part 只找看得见的组件 */
    static <T> T until(java.util.concurrent.Callable<T> f) throws Exception {
        // 100 tries with 50 ms sleeps give about 5 seconds; the sleep sits in the update clause,
        // so it runs only after a failed try.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            T t = f.call();
            if (t != null) return t;
        }
        throw new AssertionError("not shown");
    }

    static Window await(Predicate<Window> p) throws Exception {
        return until(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && p.test(w)).findFirst().orElse(null));
    }

    static <T> T part(Window c, Class<T> type, Predicate<T> p) throws Exception {
        return until(() -> {
            // The list is a mutable copy because children are appended during the loop, which
            // makes the index loop visit parents before their children, breadth-first.
            List<Component> all = new ArrayList<>(List.of(c.getComponents()));
            for (int i = 0; i < all.size(); i++) {
                Component x = all.get(i);
                // A matching component counts only once it is laid out with a non-empty visible
                // area.
                if (type.isInstance(x) && !((JComponent) x).getVisibleRect().isEmpty() && p.test(type.cast(x))) {
                    return type.cast(x);
                }
                if (x instanceof Container) all.addAll(List.of(((Container) x).getComponents()));
            }
            return null;
        });
    }

    @AfterEach
    void disposeAll() {
        for (Window w : Window.getWindows()) w.dispose();
    }

    @Test
    void windowsShowTheirParts() throws Exception {
        FrameDemo.main(new String[0]);
        Window demo = await(w -> w instanceof FrameDemo);
        part(demo, JLabel.class, l -> l.getText().equals("这是一个JFrame窗体"));
        JButton b = part(demo, JButton.class, x -> x.getText().equals("点我弹出对话框"));
        // A second frame titled 一个JFrame窗体 must also be showing with at least one label.
        part(await(w -> w instanceof Frame && ((Frame) w).getTitle().equals("一个JFrame窗体")), JLabel.class, l -> true);

        // The click runs later on the event thread because it opens a modal dialog, and a direct
        // doClick would block the test thread until that dialog closed.
        SwingUtilities.invokeLater(b::doClick);
        // The dialog must be modal and owned by the demo frame.
        Window d = await(w -> w instanceof JDialogDemo && ((Dialog) w).isModal() && w.getOwner() == demo);
        part(d, JLabel.class, l -> l.getText().equals("这是一个对话框"));
        // invokeAndWait disposes on the event thread and waits, so the modal is closed before the
        // test goes on.
        SwingUtilities.invokeAndWait(d::dispose);

        demo.dispose();
        // Launching JDialogDemo's main is expected to show a FrameDemo window.
        JDialogDemo.main(new String[0]);
        await(w -> w instanceof FrameDemo);

        FrameButtonDemo.main(new String[0]);
        Window f = await(w -> w instanceof FrameButtonDemo);
        part(f, JButton.class, x -> x.getText().equals("普通按钮"));
        // An icon 100 pixels wide picks out the icon button rather than the plain one.
        part(f, JButton.class, x -> x.getIcon() != null && x.getIcon().getIconWidth() == 100);

        JTextAreaFrame.main(new String[0]);
        // The JTextArea is matched only if line wrapping is switched on.
        part(await(w -> w instanceof JTextAreaFrame), JTextArea.class, JTextArea::getLineWrap);
    }
}
