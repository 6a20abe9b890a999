package com.example.evralia_sdk_flutter

/**
 * What EvraLiaProxy.getNatType reports: the NAT type code and the address the STUN server saw.
 */
class NetTypeResult(@JvmField val intValue: Int, @JvmField val stringValue: String)
