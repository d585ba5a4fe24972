/*
 * Carries one record's id and four text fields, each nullable and defaulting to null, as a
 * Serializable open class.
 */
package com.dradevia.cacl.core.room

import java.io.Serializable

open class PaperDaoBean(val id: Int? = null,
                        val answer: String? = null,
                        val sign: String? = null,
                        val equationFormBean: String? = null,
                        val paperBean: String? = null) : Serializable
