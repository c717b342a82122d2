package com.xy.common.xysdk.data;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Colours ("#RRGGBB") and sizes (dp; text sizes sp) of the SDK screens. The defaults give a light
 * dialog with dark text and a blue main colour; {@link #load(String)} overrides them from the
 * theme JSON of the settings (keys are the field names).
 */
public class XYTheme {

    public static String mainColor = "#2F7CF6";
    public static String buttonColor = "#FFFFFF";
    public static String primaryColor = "#333333";
    public static String secondaryColor = "#666666";
    public static String supportColor = "#999999";
    public static String enterTextColor = "#333333";
    public static String highlightColor = "#2F7CF6";
    public static String highLevelColor = "#2F7CF6";
    public static String thematicAuxiliaryColor = "#8DB6FA";
    public static String backgroundColor = "#FFFFFF";
    public static String selectorbackgroundColor = "#EAF2FE";
    public static String tipDialogColor = "#FFFFFF";
    public static String floatBacKColor = "#99000000";
    public static String theDividerColor = "#E5E5E5";
    public static String transparent = "#00000000";

    public static int UIWidth = 300;
    public static int UIHeight = 320;
    public static int UIRadius = 8;
    public static int titleHeight = 44;
    public static int dialogWidth = 300;
    public static int dialogHeight = 280;
    public static int systemWidth = 280;
    public static int systemHeight = 200;
    public static int bigdialogbackgroundColorWidth = 316;
    public static int bigdialogbackgroundColorHeight = 336;
    public static int littledialogbackgroundColorWidth = 316;
    public static int littledialogbackgroundColorHeight = 296;
    public static int buttonWidth = 260;
    public static int buttonHeight = 40;
    public static int buttonRadius = 20;
    public static int buttonSize = 14;
    public static int accountSize = 14;
    public static int loginTipSize = 17;
    public static int giftSize = 12;

    /** Sets every field the JSON names; other fields keep their values. */
    public static void load(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            for (Field f : XYTheme.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !obj.has(f.getName())) {
                    continue;
                }
                if (f.getType() == int.class) {
                    f.setInt(null, obj.getInt(f.getName()));
                } else {
                    f.set(null, obj.getString(f.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
