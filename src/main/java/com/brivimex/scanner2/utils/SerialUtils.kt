/*
 * Reads a device serial number and an Android ID. getSerial reads system properties through
 * reflection on android.os.SystemProperties, trying ril.serialnumber and then sys.serialnumber,
 * with Build's serial as the last default. It flips that order when the result equals one fixed
 * value. The companion caches the Android ID in a static field that the no-argument getUuid
 * returns, so getUuid(context) must run first.
 */
package com.brivimex.scanner2.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.legacy.app.ActivityCompat

import com.brivimex.scanner2.domain.AppSingleton

import javax.inject.Inject

class SerialUtils @Inject constructor(){

    fun getSerial(): String{
        // The class and its get(key, default) method are resolved outside the try, so a failure
        // here goes straight to the caller.
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java, String::class.java )
        var serial:String = ""
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // On Android O and later, Build.getSerial needs READ_PHONE_STATE. Without it a
                // request is made, serial stays empty, and the empty string is returned.
                if (ContextCompat.checkSelfPermission(AppSingleton.getInstance()!!.appContext!!, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                {
                    //Ask for the permission
                    ActivityCompat.requestPermissions(Activity(), arrayOf(Manifest.permission.READ_PHONE_STATE),7)
                }
                else
                {
                    //Get the serial number
                    serial = get.invoke(c, "ril.serialnumber", "Error") as String
                    // The "Error" default marks an unset property; the lookup then switches to
                    // sys.serialnumber, with Build.getSerial() as its default.
                    if(serial == "Error")
                        serial = get.invoke(c, "sys.serialnumber", Build.getSerial()) as String

                }
            }
            else
            {
                //Fetch the serial number like you usually would
                serial = get.invoke(c, "ril.serialnumber", "Error") as String
                if(serial == "Error")
                    serial = get.invoke(c, "sys.serialnumber",  Build.SERIAL) as String


            }

            // For this one value the lookup is repeated with sys.serialnumber first: if ril gives
            // that value and sys gives another serial, the sys one is returned.
            if (serial == "13456789ABCDEF") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serial = get.invoke(c, "sys.serialnumber", "Error") as String
                    if(serial == "Error")
                        serial = get.invoke(c, "ril.serialnumber",  Build.getSerial()) as String
                } else {
                    serial = get.invoke(c, "sys.serialnumber", "Error") as String
                    if(serial == "Error")
                        serial = get.invoke(c, "ril.serialnumber",  Build.SERIAL) as String
                }
            }
        }
        catch (ex: Exception)
        {
            // Any failure above retries ril.serialnumber with the Build serial as default, or with
            // none when the phone-state permission is missing; an exception here leaves the method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = get.invoke(c, "ril.serialnumber", try { Build.getSerial() } catch (e: SecurityException) { "" }) as String
            } else {
                serial = get.invoke(c, "ril.serialnumber",  Build.SERIAL) as String
            }
        }
        return serial
    }

    fun getSerial_2(){
    }

    companion object{
        var ANDROID_ID: String = "unknown"
        /**
         * Overwrites the static cache on each call, and later getUuid() calls without a context
         * return this value.
         */
        fun getUuid(context: Context): String{
            ANDROID_ID  = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return ANDROID_ID
        }
        /**
         * Returns "unknown" until getUuid(context) has run in this process.
         */
        fun getUuid(): String{
            return ANDROID_ID
        }
    }
}
