/*
 * List entry holding a name, which must be set before any read, and a selection flag.
 */
package com.ralbelor.systemhealthmonitor.feature.project.cpu

class CPUUsage {
    lateinit var name:String
    var isSelected = false
}
