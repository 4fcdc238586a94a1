#!/usr/bin/env bash
# Packs src/main/res and the manifest into target/resources.ap_ with Debian's aapt, keeping for
# every resource the id that the checked-in R.java gives it, in two passes.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
R_JAVA=src/main/java/com/lorverio/parents/R.java
OUT=target/aapt
rm -rf "$OUT" && mkdir -p "$OUT/r1" "$OUT/pin/values"
aapt package -f -m -M "$MANIFEST" -S src/main/res -I "$FRAMEWORK" -J "$OUT/r1"
# Names that res/ defines (pass 1's R.java), pinned to the ids of the checked-in R.java.
awk '
FNR == 1 { file++ }
/static final class/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1) }
/static final int [A-Za-z0-9_]+ *=/ {
	line = $0; sub(/.*static final int /, "", line); split(line, kv, /[ =;]+/)
	if (type == "styleable") next
	if (file == 1) defined[type "/" kv[1]] = 1
	else if ((type "/" kv[1]) in defined) pin[type "/" kv[1]] = kv[2]
}
END {
	print "<resources>"
	for (k in pin) {
		split(k, tn, "/")
		if (tn[1] == "id") printf "<item type=\"id\" name=\"%s\"/>\n", tn[2]
		printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", tn[1], tn[2], pin[k]
	}
	print "</resources>"
}' "$OUT/r1/com/lorverio/parents/R.java" "$R_JAVA" > "$OUT/pin/values/public.xml"
aapt package -f -M "$MANIFEST" -S "$OUT/pin" -S src/main/res --auto-add-overlay -I "$FRAMEWORK" -F target/resources.ap_
