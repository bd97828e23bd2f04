/*
 * Application class that adds a Butterfly module name to ButterflyCore before running the base
 * App's onCreate.
 */
package com.dalvora.client_broadcast

import com.gartetix.lib_base.base.App
import zlc.season.butterfly.ButterflyCore

class ClientApp : App() {
    override fun onCreate() {
        ButterflyCore.addModuleName("zlc.season.butterfly.module.ButterflyAppModule")
        super.onCreate()
    }
}
