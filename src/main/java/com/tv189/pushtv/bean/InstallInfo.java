/*
 * Plain mutable holder that ties a package name and a URL to a local File, with no behavior of its
 * own.
 */
package com.tv189.pushtv.bean;

import java.io.File;

public class InstallInfo  {

    public String packageName;
    public String url;

    public File file;
}
