package com.vellatia.vellatia.module.account;

/**
 * 科室选择弹窗（HospitalSelectActivity 只声明了该类型的字段，未使用）
 */
public class OfficeSelectedPopWindow {
}
