package cn.ixtatia.miya.util;

import androidx.core.content.FileProvider;

/**
 * 类<code>DemoFileProvider</code>使用 FileProvider 来共享文件
 */
public class DemoFileProvider extends FileProvider {


}
