/*
 * Declares invoke taking one P1 argument and returning R.
 */
package app.functions

interface Function1<in P1, out R> : Function<R> {
    fun invoke(p0: P1): R
}
