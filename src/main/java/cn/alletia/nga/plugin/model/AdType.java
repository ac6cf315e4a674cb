package cn.alletia.nga.plugin.model;

public enum AdType {

	SPLASH(5), // 开屏广告类型
	INTERSTITIAL(6), // 插屏广告类型
	BANNER(7), // banner广告类型
	APP_WALL(8),//应用墙类型
	FEEDS(9),//feeds广告类型
	GRID(10),//矩阵广告类型
	NATIVE(11) ;// 原生广告
	
	AdType(int code) {
        this.code = code;
    }

    private int code;

    public final int getCode() {
        return code;
    }
}
