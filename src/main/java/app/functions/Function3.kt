/*
 * Declares invoke taking three arguments and returning R, extending Function.
 */
package app.functions

interface Function3<in P1, in P2, in P3, out R> : Function<R> {
    fun invoke(p0: P1, p1: P2, p2: P3): R
}
