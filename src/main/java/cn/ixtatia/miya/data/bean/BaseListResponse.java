package cn.ixtatia.miya.data.bean;

import java.util.List;

/**
 * An answer whose data is a list.
 */
public class BaseListResponse<T> extends BaseResponse<List<T>> {
}
