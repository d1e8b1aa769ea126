package com.talnerix.pubsdk.model;

/**
 * 分享参数，原样交给已配置的分享插件；SDK 本身不读取其中内容。
 */
public class PUBShareParams {
}
