/*
 * Holds two mutable static float factors, one for scaling and one for Y rotation.
 */
package com.example.like.mylibrary;

public class Constant {
    public static float GALLEY_SCALE_RATE =0.9f;
    //旋转系数
    public static float GALLEY_SCALE_ROTATIONY =9f;

}
