/*
 * One batch's changes, mapping path to contents, where contents may be null.
 */
package model

class ChangeBatch(@JvmField val batchId: Int, @JvmField val changes: HashMap<String, String?>) {

    fun keys(): Set<String> = changes.keys
}
