/*
 * Abstract base type that declares no fields or methods.
 */
package cn.ixtatia.miya.data.source.remote;

public abstract class BaseRemoteDataSource {
}
