/*
 * Immutable value record for one push: its kind, optional text, link and file fields, the sending
 * and receiving device ids, a dismissed flag and a creation timestamp string. equals and hashCode
 * cover all twelve fields, so two instances with the same values are interchangeable. PushAdapter
 * relies on this when its diff callback decides whether a row with an unchanged id must be
 * redrawn.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

public final class Push {
    public final String id;
    /**
     * PushAdapter matches this against "text", "url" and "file" to pick the row icon and title
     * source. Any other value is shown as the title itself.
     */
    public final String type;
    public final String title;
    public final String body;
    public final String url;
    public final String fileName;
    public final String fileType;
    /**
     * Boxed so an absent size can be null. In equals it is compared by value, and in hashCode a
     * null adds 0.
     */
    public final Long fileSize;
    public final String sourceDeviceId;
    public final String targetDeviceId;
    /**
     * Rows for dismissed pushes are drawn at half opacity, and a change here alone makes the diff
     * rebind the row.
     */
    public final boolean dismissed;
    /**
     * PushAdapter parses this as UTC in the form yyyy-MM-dd'T'HH:mm:ss. If parsing fails, the raw
     * string is shown unchanged.
     */
    public final String createdAt;

    public Push(String id, String type, String title, String body, String url, String fileName, String fileType, Long fileSize, String sourceDeviceId, String targetDeviceId, boolean dismissed, String createdAt) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.body = body;
        this.url = url;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.sourceDeviceId = sourceDeviceId;
        this.targetDeviceId = targetDeviceId;
        this.dismissed = dismissed;
        this.createdAt = createdAt;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Push)) {
            return false;
        }
        Push push = (Push) other;
        // Intrinsics.areEqual is null-safe, so two null fields count as equal. The primitive
        // dismissed flag uses ==.
        return Intrinsics.areEqual(this.id, push.id) && Intrinsics.areEqual(this.type, push.type) && Intrinsics.areEqual(this.title, push.title) && Intrinsics.areEqual(this.body, push.body) && Intrinsics.areEqual(this.url, push.url) && Intrinsics.areEqual(this.fileName, push.fileName) && Intrinsics.areEqual(this.fileType, push.fileType) && Intrinsics.areEqual(this.fileSize, push.fileSize) && Intrinsics.areEqual(this.sourceDeviceId, push.sourceDeviceId) && Intrinsics.areEqual(this.targetDeviceId, push.targetDeviceId) && this.dismissed == push.dismissed && Intrinsics.areEqual(this.createdAt, push.createdAt);
    }

    public final int hashCode() {
        // Mixing starts from id, then type, multiplying by 31 at each step, and int overflow
        // simply wraps. If id hashed to 1 and type to 2, this gives (2 + 1*31) * 31 = 1023. Only
        // id, type and createdAt are dereferenced without a null check, so they must be non-null
        // here.
        int hash = (this.type.hashCode() + this.id.hashCode() * 31) * 31;
        String titleValue = this.title;
        int hashCode = (hash + (titleValue == null ? 0 : titleValue.hashCode())) * 31;
        String bodyValue = this.body;
        int hashCode2 = (hashCode + (bodyValue == null ? 0 : bodyValue.hashCode())) * 31;
        String urlValue = this.url;
        int hashCode3 = (hashCode2 + (urlValue == null ? 0 : urlValue.hashCode())) * 31;
        String fileNameValue = this.fileName;
        int hashCode4 = (hashCode3 + (fileNameValue == null ? 0 : fileNameValue.hashCode())) * 31;
        String fileTypeValue = this.fileType;
        int hashCode5 = (hashCode4 + (fileTypeValue == null ? 0 : fileTypeValue.hashCode())) * 31;
        Long fileSizeValue = this.fileSize;
        int hashCode6 = (hashCode5 + (fileSizeValue == null ? 0 : fileSizeValue.hashCode())) * 31;
        String sourceValue = this.sourceDeviceId;
        int hashCode7 = (hashCode6 + (sourceValue == null ? 0 : sourceValue.hashCode())) * 31;
        String targetValue = this.targetDeviceId;
        int hashCode8 = (hashCode7 + (targetValue != null ? targetValue.hashCode() : 0)) * 31;
        // dismissed is folded in before createdAt, and the createdAt hash is added last without a
        // further multiply.
        return this.createdAt.hashCode() + (Boolean.hashCode(this.dismissed) + hashCode8) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Push(id=");
        sb.append(this.id);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", fileType=");
        sb.append(this.fileType);
        sb.append(", fileSize=");
        sb.append(this.fileSize);
        sb.append(", sourceDeviceId=");
        sb.append(this.sourceDeviceId);
        sb.append(", targetDeviceId=");
        sb.append(this.targetDeviceId);
        sb.append(", dismissed=");
        sb.append(this.dismissed);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(")");
        return sb.toString();
    }
}
