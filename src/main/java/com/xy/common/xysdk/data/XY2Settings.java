/*
 * Gson model of the settings payload in which nearly every value is a String, even switches, URLs
 * and colours, so callers compare text. Two fields are string lists, agreement_list holds
 * PrivateBean entries, and three risk-control fields are converted by RiskControlAdapter. The
 * class and PrivateBean are Serializable, so a parsed instance can be written with Java
 * serialization.
 */
package com.xy.common.xysdk.data;

import com.xy.common.xysdk.RiskControlAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 基础配置数据
 *
 */

public class XY2Settings implements Serializable{

    @SerializedName("autologin")
    public String autologin;
    @SerializedName("notice_url")
    public String notice_url;
    @SerializedName("alipay_angle_mark")
    public String alipay_angle_mark;
    @SerializedName("alipay_guide_title")
    public String alipay_guide_title;
    @SerializedName("wchat_guide_title")
    public String wchat_guide_title;
    @SerializedName("wechat_angle_mark")
    public String wechat_angle_mark;

    @SerializedName("sdk_reg_fk")
    public String sdk_reg_fk;



    @SerializedName("notice_show")
    public String notice_show;

    @SerializedName("pay_recommend_type")
    public String pay_recommend_type;

    @SerializedName("pay_type_show_sort")
    public String pay_type_show_sort;


    /**
     * The field name differs from the JSON key publicity_show, so renaming the key breaks the
     * mapping.
     */
    @SerializedName("publicity_show")
    public String public_show;

    @SerializedName("ball_show")
    public String ball_show;


    @SerializedName("newnoticeUrl")
    public String newnoticeUrl;
    @SerializedName("config_id")
    public String config_id;
    @SerializedName("game_age_notice")
    public String game_age_notice;

    @SerializedName("notice_content")
    public String notice_content;


    @SerializedName("notice_style")
    public String notice_style;

    @SerializedName("guideUrl")
    public String guideUrl;

    @SerializedName("XYTheme")
    public String XYTheme;

    @SerializedName("floatIconSet")
    public String floatIconSet;

    @SerializedName("logoIconSet")
    public String logoIconSet;

    @SerializedName("cancel_account_url")
    public String cancel_account_url;

    /**
     * Read from a JSON array of strings; it is null when the key is absent.
     */
    @SerializedName("floatSwitchSet")
    public List<String> floatSwitchSet;

    /**
     * Also a list of strings, null when the key is absent.
     */
    @SerializedName("trigger")
    public List<String> trigger;

    @SerializedName("adUrl")
    public String adUrl;

    @SerializedName("adPic")
    public String adPic;

    @SerializedName("serviceUrl")
    public String serviceUrl;

    @SerializedName("privacyUrl")
    public String privacyUrl;

    @SerializedName("privacyUpdateUrl")
    public String privacyUpdateUrl;

    @SerializedName("fcmurl")
    public String fcmurl;

    @SerializedName("typrivacyUrl")
    public String typrivacyUrl;

    @SerializedName("nonage_limit_login")
    public String nonage_limit_login;

    @SerializedName("nonage_limit_pay")
    public String nonage_limit_pay;


    @SerializedName("pay_smz")
    public String pay_smz;

    /**
     * Each entry is a PrivateBean whose title and url are read from the keys name and url.
     */
    @SerializedName("agreement_list")
    public List<PrivateBean> agreement_list;

    /**
     * A non-static inner class, so each instance holds an implicit reference to its enclosing
     * XY2Settings.
     */
    public class PrivateBean implements Serializable {
        /**
         * title is filled from the JSON key name.
         */
        @SerializedName("name")
        public String title;

        @SerializedName("url")
        public String url;
    }


    @SerializedName("agreementSet")
    public String agreementSet;

    @SerializedName("cashier_type")
    public String cashier_type;

    @SerializedName("agreementUrl")
    public String agreementUrl;

    @SerializedName("agreementVersion")
    public String agreementVersion;

    @SerializedName("vAppResetPwd")
    public String vAppResetPwd;

    @SerializedName("realname_auth_icon")
    public String realname_auth_icon;

    @SerializedName("realname_auth_confirm_icon")
    public String realname_auth_confirm_icon;

    @SerializedName("realname_auth_close_icon")
    public String realname_auth_close_icon;

    @SerializedName("realname_auth_input_icon")
    public String realname_auth_input_icon;

    @SerializedName("realname_auth_font_color")
    public String realname_auth_font_color;

    @SerializedName("realname_auth_content")
    public String realname_auth_content;

    /**
     * Gson hands this field to RiskControlAdapter for both reading and writing instead of its
     * default String handling; how the JSON value becomes a String is decided there.
     */
    @JsonAdapter(RiskControlAdapter.class)
    @SerializedName("risk_control_app_ext")
    public String risk_control_app_ext;

    /**
     * Converted by the same adapter as risk_control_app_ext.
     */
    @JsonAdapter(RiskControlAdapter.class)
    @SerializedName("risk_control_ext")
    public String risk_control_ext;

    /**
     * Unlike the three adapter-mapped risk fields, status and plat use Gson's default String
     * mapping.
     */
    @SerializedName("risk_control_status")
    public String risk_control_status;

    @JsonAdapter(RiskControlAdapter.class)
    @SerializedName("risk_control_select")
    public String risk_control_select;

    @SerializedName("risk_control_plat")
    public String risk_control_plat;

}
