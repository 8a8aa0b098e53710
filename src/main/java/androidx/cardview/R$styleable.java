/*
 * Publishes the CardView styleable attribute id array, a fixed thirteen-entry int array that the
 * static initializer builds once when the class loads.
 */
package androidx.cardview;

public abstract class R$styleable {
  public static final int[] CardView;
  
  static {
    int[] attrs = new int[13];
    attrs[0] = 16843071;
    attrs[1] = 16843072;
    attrs[2] = 2130968736;
    attrs[3] = 2130968737;
    attrs[4] = 2130968738;
    attrs[5] = 2130968740;
    attrs[6] = 2130968741;
    attrs[7] = 2130968742;
    attrs[8] = 2130968929;
    attrs[9] = 2130968930;
    attrs[10] = 2130968932;
    attrs[11] = 2130968933;
    attrs[12] = 2130968935;
    CardView = attrs;
  }
}
