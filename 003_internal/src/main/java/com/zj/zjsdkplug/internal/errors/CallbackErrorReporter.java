// TODO
package com.zj.zjsdkplug.internal.errors;

public class CallbackErrorReporter {
}
