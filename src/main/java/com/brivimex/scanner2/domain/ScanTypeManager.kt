/*
 * Keeps an in-memory list of scan types loaded from the Realm-backed repository and tracks which
 * one is selected. The constructor first seeds a Default and a Dossier type when neither exists,
 * then loads all stored types and selects one. addScanType persists a new type and appends it to
 * the list, and setSelectedScanType records the choice by name in a private preferences file.
 * Repository subscriptions are gathered in one CompositeDisposable.
 */
package com.brivimex.scanner2.domain

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.model.ScanType
import com.brivimex.scanner2.domain.repository.ScanTypeRepository
import com.brivimex.scanner2.domain.repository.specification.AllScanTypes
import com.brivimex.scanner2.ui.overview.MainPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.realm.Realm

const val DEFAULT_DELIVERY_REGEX           = ""
const val FILE_ID_REGEX                    = "\\d+"

class ScanTypeManager(context: Context) {
    private var scanTypeList: MutableList<ScanType> = ArrayList()
    private val scanTypeRepository = ScanTypeRepository()
    private val gson = Gson()
    /**
     * File name and key are both the companion constant, and the stored value is a type name,
     * separate from the index ConfigManager keeps.
     */
    private val selectedPrefs: SharedPreferences = context.getSharedPreferences(_sharedPrefSelectedScanType, Context.MODE_PRIVATE)
    val scanTypes: List<ScanType>
        get() = scanTypeList
    private val disposables = CompositeDisposable()
    var selectedScanType: ScanType? = null

    init {
        val realm = Realm.getDefaultInstance()
        val defaultObject = realm.where(ScanType::class.java).equalTo("name", "Default").findFirst()
        val fileObject = realm.where(ScanType::class.java).equalTo("name", "Dossier").findFirst()

        // Seeding happens only when both names are missing; if just one of them exists, nothing is
        // added.
        if (defaultObject == null && fileObject == null) {
            val defaultScanType = ScanType()
            defaultScanType.id = 0
            defaultScanType.name = "Default"
            defaultScanType.displayName = "Default"
            defaultScanType.action = "ADD_TO_QUEUE"
            defaultScanType.regex = DEFAULT_DELIVERY_REGEX
            defaultScanType.regexReplace = ""

            val fileScanType = ScanType()
            fileScanType.id = 1
            fileScanType.name = "Dossier"
            fileScanType.displayName = context.getString(R.string.file)
            fileScanType.action = "ADD_TO_QUEUE"
            fileScanType.regex = FILE_ID_REGEX
            fileScanType.regexReplace = ""

            realm.executeTransaction { r ->
                r.copyToRealm(defaultScanType)
                r.copyToRealm(fileScanType)
            }
        }
        realm.close()

        loadSavedScanTypes()
    }

    private fun loadSavedScanTypes() {
        disposables += scanTypeRepository
                .query(AllScanTypes())
                .subscribe { scanTypes ->
                    scanTypeList = ArrayList(scanTypes)
                    // Replaces the list wholesale, then picks the first entry; the lookup compares
                    // names, so the selection changes only when that display name equals some
                    // stored name, as it does for the seeded Default type.
                    setSelectedScanType(scanTypeList.get(0).displayName ?: "Default")
                }
    }

    fun addScanType(
            callback: MainPresenter.ScanResultHandledCallback?,
            name: String,
            onScanAction: String,
            regex: String,
            regexReplace: String
    ) {
        val realm = Realm.getDefaultInstance()
        val scanTypeWithSameName = realm.where(ScanType::class.java).equalTo("name", name).findFirst()
        // Only the null check is used after closing, so no managed fields are read from the closed
        // instance.
        realm.close()
        if (scanTypeWithSameName != null) {
            callback?.onScanTypeExists()
            return
        }
        val newScanType = ScanType(name, onScanAction, regex, regexReplace)
        newScanType.displayName = name
        newScanType.regexReplace = regexReplace
        // A regex written between slashes, such as /\d+/, is stored without them as \d+.
        if (regex.startsWith("/") && regex.endsWith("/")) {
            newScanType.regex = regex.substring(1, regex.length - 1)
        }

        disposables += scanTypeRepository
                .add(newScanType)
                .subscribe { scanType ->
                    scanTypeList.add(scanType)
                    callback?.onScanTypeAdded(scanType)
                }
    }

    private fun getScanType(pref: String?): ScanType? {
        if (pref == null) {
            return null
        }
        // Linear search by name; with duplicate names the first wins, and null or unknown names
        // give null.
        for (scanType in scanTypeList) {
            if (scanType.name == pref) {
                return scanType
            }
        }
        return null
    }

    fun setSelectedScanType(name: String) {
        val scanType = getScanType(name)
        // Unknown names are ignored, leaving both the selection and the saved preference
        // unchanged.
        if (scanType != null) {
            selectedScanType = scanType
            selectedPrefs.edit().putString(_sharedPrefSelectedScanType, name).apply()
        }
    }

    companion object {
        /**
         * SHARED PREF VARIABLES
         */
        private val _sharedPrefSelectedScanType = "selectedScanType"
    }
}
