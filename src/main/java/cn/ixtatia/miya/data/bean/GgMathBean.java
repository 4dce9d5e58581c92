package cn.ixtatia.miya.data.bean;

/**
 * The reply of /api/v1/adreport; nothing of it is read.
 */
public class GgMathBean extends BaseBean {
}
