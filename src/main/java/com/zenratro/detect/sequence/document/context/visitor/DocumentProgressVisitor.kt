/*
 * Common type for visitors that compute progress on a document context, so the simple and complex
 * strategies can stand in for each other.
 */
package com.zenratro.detect.sequence.document.context.visitor

import com.zenratro.detect.sequence.context.DocumentSequentialAnalysisContext
import com.zenratro.detect.sequence.context.SequentialAnalysisContextVisitor

interface DocumentProgressVisitor:
    SequentialAnalysisContextVisitor<DocumentSequentialAnalysisContext>
