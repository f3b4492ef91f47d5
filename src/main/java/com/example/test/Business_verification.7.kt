package com.example.test

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Card that lets the user pick a file and shows whether a document is already attached.
@Composable
fun DocumentUploadSlot(
    label: String,
    description: String,
    filePath: String?,
    onPickFile: () -> Unit
) {
    // Only null means nothing is picked. An empty or any other non-null path counts as attached,
    // and the path itself is never shown.
    val isAttached = filePath != null

    // Border, icon, tint and button text all switch on isAttached together, so change them as one
    // set.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF9F9F9)), // Light gray background
        border = BorderStroke(1.dp, if (isAttached) Color(0xFF34A853) else Color(0xFFE0E0E0))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(label, fontWeight = FontWeight.Bold, color = Color.Black)
            Text(description, style = MaterialTheme.typography.bodySmall, color = Color.Gray)

            Spacer(modifier = Modifier.height(12.dp))

            // The button stays enabled after a file is attached, so clicking again calls
            // onPickFile to replace the choice.
            OutlinedButton(
                onClick = onPickFile,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, if (isAttached) Color(0xFF34A853) else Color(0xFFCCCCCC))
            ) {
                // contentDescription is null because the Text beside it already states whether a
                // document is attached.
                Icon(
                    if (isAttached) Icons.Filled.CheckCircle else Icons.Filled.FileUpload,
                    contentDescription = null,
                    tint = if (isAttached) Color(0xFF34A853) else Color(0xFF013220)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = if (isAttached) "Document Attached" else "Select Document (PDF/Image)",
                    color = if (isAttached) Color(0xFF34A853) else Color.Black
                )
            }
        }
    }
}
