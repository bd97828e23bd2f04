/*
 * Sorts discount entries by number ascending, then by discount text, so ("b",1) comes before
 * ("a",2).
 */
package com.gartetix.lib_base.bean

data class DiscountListBean(
    var discount : String = "",
    var number : Int = 0
):Comparable<DiscountListBean>{
    override fun compareTo(other: DiscountListBean): Int {
        return if (number == other.number){
            discount.compareTo(other.discount)
        }else{
            number - other.number
        }
    }

}
