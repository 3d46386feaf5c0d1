package com.galbevo.auth.event

/** Posted on the EventBus inside the authentication flow: [step] is the step to go to. */
data class AuthEvent(val type: Int, val step: Int)
