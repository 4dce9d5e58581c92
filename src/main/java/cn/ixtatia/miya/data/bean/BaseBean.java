/*
 * Common Serializable parent for the data beans, with no members of its own.
 */
package cn.ixtatia.miya.data.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
