/*
 * Holds the four step payloads, merchant type and a picture flag; only step has a default, 1.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

data class StepResult(
    var step : Int = 1,
    var stepOne : StepOne,
    var stepTwo : StepTwo,
    var stepThree : StepThree,
    var stepFour: StepFour,
    var merchantType: CommonEnum,
    var isForceUpdateCompany3Pictures: Boolean,
)
