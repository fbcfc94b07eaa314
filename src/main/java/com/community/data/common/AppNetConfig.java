/*
 * Network constants: a base host read from a system property, two prefixes built from it, and a
 * set of bare request names.
 */
package com.community.data.common;

public class AppNetConfig {
    /**
     * Base host for the data service. POLICY_URL and URL are built from it, so changing it moves
     * both. The system property data.service.url, when set, takes the given host's place.
     */
    public static final String BASE_URL = System.getProperty("data.service.url", "https://data-service.example/");
    /**
     * The value ends in "articleID=", so an article id is appended directly. For example,
     * appending "42" gives BASE_URL + "article_details.aspx?articleID=42".
     */
    public static final String POLICY_URL = BASE_URL+"article_details.aspx?articleID=";
    /**
     * The trailing slash lets a name constant be appended as is. For example, URL + USER_LOGIN
     * ends in "WebService.asmx/user_login".
     */
    public static final String URL = BASE_URL+"WebService.asmx/";
    /**
     * A relative page name, not joined to any host here.
     */
    public static final String UPDATE_FILE = "upload_file.aspx";

    /**
     * Each value below is a bare name with no host or slash, so it becomes an address only when
     * joined to a prefix such as URL.
     */
    public static final String SYLM = "sylm";
    public static final String FLLB = "fllb";
    public static final String SYZCFG = "syzcfg";
    public static final String WDSS = "wdss";
    public static final String DELECT_DFLS = "delect_dgls";
    public static final String ZNSS = "znss";
    public static final String DELECT_QKLS = "delect_qkls";
    public static final String ZNSS_SXLS = "znss_sxls";
    public static final String ZCFG_LBY = "zcfg_lby";
    public static final String ZCFG_XQ = "zcfg_xq";
    public static final String JDTJ = "jdtj";
    public static final String YJD = "yjd";
    public static final String SYWD = "sywd";
    public static final String WDXQ = "wdxq";
    public static final String USER_WDWT = "user_wdwt";
    public static final String QTWT = "qtwt";
    public static final String USER_LOGIN = "user_login";
    public static final String USER_REGISTER = "user_register";
    public static final String USER_UPDATE = "user_update";
    public static final String USER_SHLBY = "user_shlby";
    public static final String USER_SH = "user_sh";
    public static final String VOLUNTEER_SHLBY = "volunteer_shlby";
    public static final String VOLUNTEER_SH = "volunteer_sh";
    public static final String ADMIN_LOGIN = "admin_login";
    public static final String VOLUNTEER_SHXQY = "volunteer_shxqy";
    public static final String VOLUNTEER_REGISTER = "volunteer_register";
    public static final String VOLUNTEER_LOGIN = "volunteer_login";
    public static final String VOLUNTEER_UPDATE = "volunteer_update";
    public static final String ZXJD = "zxjd";
    public static final String ZXZX = "zxzx";

    public static final String VERSION_DETAIL = "_version_detail";
    /**
     * These two are absolute addresses on a separate host and are not built from BASE_URL, so
     * changing BASE_URL or the data.service.url property does not move them.
     */
    public static final String INSTRUCTIONS_DETAILS = "http://app-service.example/instructions_details.aspx";
    public static final String PIC_URL = "http://app-service.example/";

}
