/*
 * Maps the environment name saved in preferences to a backend base URL. Environments holds the
 * known names and tests whether the saved one is in a given list, and Servers uses that test to
 * choose the dev URL for a group of test names, the pre-production URL for one name, and the
 * production URL for everything else.
 */
package com.brivimex.scanner2.utils

object Constants {

    const val APP_NAME = "scan"

    object Environments {
        const val TEST = "test"
        const val VW_GROUP_TEST_9170 = "vwgrouptest9170"
        const val VGED_TESTING_08970 = "vgedtesting08970"
        const val ZURICH_PRE_PROD = "preprodtest8710"
        const val ARTIS_ACCIDENT_CARE = "artisaccidentcare"
        const val AUDATEX_UK_DEMO = "audatexukdemo"
        const val AUDATEX_UK_TEST = "audatexuktest"
        const val DRIVER_2 = "driver2"
        const val QA_DRIVER_2 = "qadriver2"
        const val CARHAUS_08830 = "carhaus08830"

        /**
         * Exact, case-sensitive match through List.contains, so a name not in the list returns
         * false.
         */
        fun isEnvironment(preferenceHelper: PreferenceHelper, environments: List<String>): Boolean {
            return environments.contains(preferenceHelper.environment())
        }
    }

    object Servers {

        private const val PLANMANAGER_BRIDGE = "https://api.backend.example/v4/"
        private const val PLANMANAGER_BRIDGE_PRE_PROD = "https://api-pre.backend.example/v4/"
        private const val PLANMANAGER_BRIDGE_DEV = "https://api.dev.backend.example/v4/"

        fun planManagerBridgeUrl(preferenceHelper: PreferenceHelper): String {
            // The first matching branch wins: "driver2" is in the first list and gets the dev URL,
            // while any name in neither list, including one not defined in Environments, gets the
            // production URL.
            return when {
                Environments.isEnvironment(
                    preferenceHelper,
                    listOf(
                        Environments.TEST,
                        Environments.VGED_TESTING_08970,
                        Environments.VW_GROUP_TEST_9170,
                        Environments.QA_DRIVER_2,
                        Environments.DRIVER_2,
                        Environments.AUDATEX_UK_TEST
                    )
                )
                -> PLANMANAGER_BRIDGE_DEV

                Environments.isEnvironment(preferenceHelper, listOf(Environments.ZURICH_PRE_PROD))
                -> PLANMANAGER_BRIDGE_PRE_PROD

                else -> PLANMANAGER_BRIDGE
            }
        }
    }
}
