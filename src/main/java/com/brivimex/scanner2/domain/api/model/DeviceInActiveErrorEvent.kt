/*
 * Event holding one mutable flag, isPermanent, set at construction and changeable afterwards.
 */
package com.brivimex.scanner2.domain.api.model

class DeviceInActiveErrorEvent(var isPermanent: Boolean)
