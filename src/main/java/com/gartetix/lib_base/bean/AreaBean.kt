/*
 * Three nested mutable levels: province, city and county. Each has an id and a name, and each
 * level above county holds a list of the level below. Fields start as empty strings and empty
 * lists rather than null.
 */
package com.gartetix.lib_base.bean

/**
 * One province of assets/province.json, with its cities and their counties; each level carries
 * the backend's area id and its name.
 */
class AreaBean {
    var areaId: String = ""
    var areaName: String = ""
    var cities: ArrayList<CitiesBean> = ArrayList()

    // The pickers show items by toString().
    override fun toString() = areaName

    class CitiesBean {
        var areaId: String = ""
        var areaName: String = ""
        var counties: ArrayList<CountiesBean> = ArrayList()

        override fun toString() = areaName

        class CountiesBean {
            var areaId: String = ""
            var areaName: String = ""

            override fun toString() = areaName
        }
    }
}
