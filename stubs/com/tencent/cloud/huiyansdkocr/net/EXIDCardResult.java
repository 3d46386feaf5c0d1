package com.tencent.cloud.huiyansdkocr.net;

/** Stand-in for the ID-card OCR SDK's result (not served): a type only, nothing reads it. */
public class EXIDCardResult {
}
