package com.zalsaro.util;

/**
 * 常量。服务器地址随HSApplication.setApiHost更新
 */
public class Const {

    /**
     * 服务器根地址（不含接口路径），如"https://app.example"
     */
    public static String BASE_URL = "https://app.example";

    /**
     * 相对路径图片的地址前缀
     */
    public static String IMAGE_BASE_URL = BASE_URL + "/upload";

    /**
     * containsKeyword检查的关键字（小写）
     */
    public static final String[] KEYWORDS = {};
}
