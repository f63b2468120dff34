/*
 * Declares a BaseBean subclass that adds no fields or methods of its own.
 */
package com.vellatia.vellatia.module.cases.bean;

import com.vellatia.vellatia.base.BaseBean;

public class EotDiagnosisInfo extends BaseBean {
}
