/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.vellatia.vellatia.module.order.bean;

public class PayConfirmBeanTreatMent {
}
