/*
 * Reports real-name certification: success carries the age, and failure carries no details.
 */
package com.zeus.core.api;

public interface OnRealNameCertificationListener {
    void onCertificationSuccess(int age);
    void onCertificationFailed();
}
