package com.galbevo.commonbusiness.event

/** EventBus event of the main screen: type 1 shows the SVIP tab. */
class VipEvent(var type: Int)
