package com.galbevo.auth.entity

/** 店铺信息 (StepTwo carries it; no member is read) */
class ShopInfo
