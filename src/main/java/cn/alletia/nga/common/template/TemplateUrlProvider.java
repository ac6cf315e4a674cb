package cn.alletia.nga.common.template;

/**
 * Address of the ad template page that every ad view loads.
 */
public class TemplateUrlProvider {

    private static final String TEMPLATE_URL = "http://nga.alletia.cn/template/ad.html";

    public static String getTemplateUrl() {
        return TEMPLATE_URL;
    }
}
