// Stand-in for Firebase Analytics (com.google.firebase.analytics), which no registry here serves:
// it records and sends nothing.
package com.google.firebase.analytics

class FirebaseAnalytics
