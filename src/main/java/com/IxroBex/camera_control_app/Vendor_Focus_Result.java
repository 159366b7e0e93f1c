/*
 * Plain holder for four public int values, CenterX, CenterY, DomainX and DomainY, with no
 * behavior.
 */
package com.IxroBex.camera_control_app;

public class Vendor_Focus_Result {

	public int CenterX;
    public int CenterY;
    public int DomainX;
    public int DomainY;
}
