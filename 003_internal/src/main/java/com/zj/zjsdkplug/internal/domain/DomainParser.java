// TODO
package com.zj.zjsdkplug.internal.domain;

public class DomainParser {
}
