/*
 * Builds a small frame holding a text field and a button on an absolute-positioned panel, and
 * picks a pair of coordinates from a size threshold of 50 before laying the components out.
 */
package yes.yeseft.server.swingevt;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Demo extends javax.swing.JFrame{
    static int size;
    int x_co_or;
    int y_co_or;
    private JButton jButton1;
    private JPanel jPanel1;
    private JTextField jTextField1;

    public Demo(){    
        // Passes the static size; if nothing has assigned it, its default 0 takes the 200 branch.
        initComponents(size);
    }

    public void initComponents(int size){
 // Sizes 50 and above give 500 for both coordinates, and any smaller size gives 200, so the
 // else-if branch catches every remaining value.
 if(size >= 50){
             x_co_or=500;
             y_co_or=500;
  }
  else if(size <50){
            x_co_or=200;
            y_co_or=200;
  }
   jPanel1 = new javax.swing.JPanel();
        
        jButton1 = new javax.swing.JButton();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
         jTextField1 = new javax.swing.JTextField();
        jTextField1.setText("jTextField1");
        jPanel1.add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 40, 90, 40));
        jButton1.setText("jButton1");
        jPanel1.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 100, 90, 40));
        // AbsoluteConstraints take x, y, width and height, so the panel sits at the origin at 260
        // by 230, and pack then sizes the frame around it.
        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 260, 230));

        pack();
    }

    
}
