// Stand-in for Google Play services' vision Barcode, which no registry serves: the members that SXP uses.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;

    public String displayValue;
}
