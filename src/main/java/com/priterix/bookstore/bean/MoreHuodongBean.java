package com.priterix.bookstore.bean;

/**
 * 更多活动列表的一行；MoreHuodongActivity 点击时按 MainHuodongBean 取 id，字段与之相同
 */
public class MoreHuodongBean extends MainHuodongBean {
}
