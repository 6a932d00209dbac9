package com.calnelor.phoenix.pim.es;

/**
 * ES 文档转换目标的基类（见 DomainEsConverter），子类须有无参构造
 */
public abstract class DomainBase {
}
