// Stand-in for the maker's ad-switch library: the ad sources a splash may try, in order.
package com.zenvivel.switchmodel

enum class SMADVTypeEnum { CSJ, CSJMORE, GDT, KS, HW }
