/*
 * Ranks candidate rectangles (InfoBase fields x0, y0, w0, h0) for a move away from a reference
 * rectangle, with what set to 1 for up, 2 for down, 3 for left or 4 for right. Candidates at the
 * reference's own x0/y0, or not wholly on the wanted side, sort last. The rest sort by nearness,
 * so an ascending sort puts the best target first.
 */
package rainbow.bean;

import java.util.Comparator;

import rainbow.config.AppConfig;

/**
 * Compare two InfoBase.
 */
public class BeanCompare implements Comparator {

    /**
     * what picks the direction and mInfoBase is the reference; both are read on every compare
     * call, so changing them between sorts changes the order.
     */
    public BeanCompare(int what, InfoBase mInfoBase){
        this.mInfoBase = mInfoBase;
        this.what = what;
    }

    InfoBase mInfoBase;

    int what;


    @Override
    public int compare(Object _o1, Object _o2){
        InfoBase o1 = (InfoBase)_o1;
        InfoBase o2 = (InfoBase)_o2;

        // o1 is tested first, so if both candidates match the reference, o1 still sorts after o2.
        if (o1.getInt("x0") == mInfoBase.getInt("x0") && o1.getInt("y0") == mInfoBase.getInt("y0")) return 1;
        else if (o2.getInt("x0") == mInfoBase.getInt("x0") && o2.getInt("y0") == mInfoBase.getInt("y0")) return -1;

        switch (what){
            // 1: upward, 2: downward
            case 1:
            case 2: {
                int r1,r2;

                if (what == 1) {
                    // r1 is the candidate's bottom edge minus the reference's top edge. With
                    // reference y0=100, a candidate at y0=40 h0=50 gives -10 and stays, while
                    // h0=70 gives 10 and is pushed back.
                    r1 = o1.getInt("y0") + o1.getInt("h0") - mInfoBase.getInt("y0");
                    r2 = o2.getInt("y0") + o2.getInt("h0") - mInfoBase.getInt("y0");
                    if (r1 > 0) return 1;
                    else if (r2 > 0) return -1;
                }
                else if (what == 2) {
                    // r1 is the candidate's top edge minus the reference's bottom edge; a negative
                    // value means it overlaps the reference or lies above it.
                    r1 = o1.getInt("y0") - mInfoBase.getInt("y0") - mInfoBase.getInt("h0");
                    r2 = o2.getInt("y0") - mInfoBase.getInt("y0") - mInfoBase.getInt("h0");
                    if (r1 < 0) return 1;
                    else if (r2 < 0) return -1;
                }

                float y1 = o1.getInt("y0") * AppConfig.scale;
                // Center-to-center distance, truncated to int. Reference x0=0 y0=100 w0=100 h0=50
                // has center (50,125), and candidate x0=30 y0=20 w0=40 h0=40 has center (50,40),
                // so with scale 1 the result is 85.
                int r11 = (int)Math.sqrt(Math.pow(y1 + o1.getInt("h0") * AppConfig.scale / 2 - mInfoBase.getInt("y0") * AppConfig.scale - mInfoBase.getInt("h0") * AppConfig.scale / 2, 2) + Math.pow((o1.getInt("x0") * AppConfig.scale - mInfoBase.getInt("x0") * AppConfig.scale - mInfoBase.getInt("w0")
                        * AppConfig.scale / 2 + o1.getInt("w0") * AppConfig.scale / 2), 2));

                float y2 = o2.getInt("y0") * AppConfig.scale;
                int r22 = (int)Math.sqrt(Math.pow(y2 + o2.getInt("h0") * AppConfig.scale / 2 - mInfoBase.getInt("y0") * AppConfig.scale - mInfoBase.getInt("h0") * AppConfig.scale / 2, 2) + Math.pow((o2.getInt("x0") * AppConfig.scale - mInfoBase.getInt("x0") * AppConfig.scale - mInfoBase.getInt("w0")
                        * AppConfig.scale / 2 + o2.getInt("w0") * AppConfig.scale / 2), 2));
                if (r11 < r22) return -1;
                else if (r11 == r22){
                    // Equal rounded distances fall back to the smaller x0 offset; equal offsets
                    // return 1.
                    int d1 = o1.getInt("x0") - mInfoBase.getInt("x0");
                    int d2 = o2.getInt("x0") - mInfoBase.getInt("x0");
                    return (Math.abs(d1) < Math.abs(d2))? -1:1;
                }
                else return 1;
            }

            // leftward
            case 3:{
                // Each value is the candidate's right edge minus the reference's left edge, so a
                // kept candidate is at zero or below and the value nearest zero is closest. With
                // reference x0=200, x0=100 w0=80 gives -20 and sorts before x0=0 w0=50 at -150.
                int distance0 = o1.getInt("x0") + o1.getInt("w0") - mInfoBase.getInt("x0");
                int distance1 = o2.getInt("x0") + o2.getInt("w0") - mInfoBase.getInt("x0");
                if (distance0 > 0) return 1;
                else if (distance1 > 0) return -1;
                if (distance0 >distance1) return -1;
                 else if (distance0 < distance1) return 1;
                else if (distance0 == distance1) {
                    int d1 = o1.getInt("y0") - mInfoBase.getInt("y0");
                    int d2 = o2.getInt("y0") - mInfoBase.getInt("y0");
                    return Math.abs(d1) < Math.abs(d2)? -1:1;
                }
            }

            // rightward
            case 4:{
                // Each value is the candidate's left edge minus the reference's right edge.
                // Negatives are pushed back, the smallest remaining gap comes first, and ties fall
                // to the smaller y0 offset.
                int distance0 = o1.getInt("x0") - mInfoBase.getInt("x0") - mInfoBase.getInt("w0");
                int distance1 = o2.getInt("x0") - mInfoBase.getInt("x0") - mInfoBase.getInt("w0");
                if (distance0 < 0) return 1;
                else if (distance1 < 0) return -1;
                if (distance0 < distance1) return -1;
                else if (distance0 > distance1) return 1;
                else if (distance0 == distance1) {
                    int d1 = o1.getInt("y0") - mInfoBase.getInt("y0");
                    int d2 = o2.getInt("y0") - mInfoBase.getInt("y0");
                    return Math.abs(d1) < Math.abs(d2)? -1:1;
                }
            }

            default: return 0;
        }

    }


}
