package com.example.test

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter

/**
 * The ColumnScope receiver means this can only be called from inside a Column's content.
 */
@Composable
fun ColumnScope.FaceCaptureBoxContent(isCaptured: Boolean, imageUri: Uri?, label: String, icon: ImageVector) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (isCaptured) {
            // Drawn before the badge so the badge paints on top. Only isCaptured picks this
            // branch; imageUri is not checked here.
            Image(
                painter = rememberAsyncImagePainter(imageUri),
                contentDescription = label,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp))
            )
            // Modifier order matters: the first padding keeps a 4dp gap outside the green badge,
            // and the padding after background sets the text inset inside it.
            Box(Modifier.align(Alignment.BottomCenter).padding(4.dp).background(Color(0xFF34A853)
                , RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp)) {
                Text("Ready", color = Color.White, style = MaterialTheme.typography.labelSmall)
            }
        } else {
            // label doubles as the icon's content description, so it should stay readable text.
            Column(Modifier.padding(horizontal = 8.dp), verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(icon, label, Modifier.size(28.dp), tint = Color.Gray)
                Spacer(Modifier.height(4.dp))
                Text(label, color = Color.Black, fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center, style = MaterialTheme.typography.labelMedium)
                Text("Tap Photo", color = Color.LightGray, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
