/*
 * Declares invoke with no arguments returning R, extending Function.
 */
package app.functions

interface Function0<out R> : Function<R> {
    fun invoke(): R
}
