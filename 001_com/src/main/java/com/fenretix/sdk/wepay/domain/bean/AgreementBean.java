/*
 * An immutable value object for one agreement entry: its id, url, title, tips and two flags. It
 * crosses Android component boundaries as a Parcel, and writeToParcel and the Parcel constructor
 * must handle the fields in the same order. Copy support converts a bean to a property map and
 * merges it over this instance through CopyUtils. Equality and hashing use only the id, so the
 * flags and texts do not affect set or map lookups.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;

import java.util.Map;
import java.util.Objects;

public class AgreementBean implements Parcelable, Copy<AgreementBean> {

	private final String id;
	private final String url;
	private final String title;
	private final String tips;
	private final boolean confirm;
	private final boolean readTheWhole;

	public AgreementBean(String id, String url, String title, String tips, boolean confirm, boolean readTheWhole) {
		this.id = id;
		this.url = url;
		this.title = title;
		this.tips = tips;
		this.confirm = confirm;
		this.readTheWhole = readTheWhole;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; each boolean comes back from
	 * one byte, and any nonzero byte reads as true.
	 */
	public AgreementBean(Parcel dest) {
		this.id = dest.readString();
		this.url = dest.readString();
		this.title = dest.readString();
		this.tips = dest.readString();
		this.confirm = dest.readByte() != 0;
		this.readTheWhole = dest.readByte() != 0;
	}

	@Override
	public AgreementBean copy(AgreementBean copy) {
		try {
			return copy(CopyUtils.toProperties(copy));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AgreementBean copy(Map<String, ?> properties) {
		try {
			// These names match the declared fields one for one; keep them in step when a field is
			// added or renamed.
			return CopyUtils.copy(this, properties, new String[]{"id", "url", "title", "tips", "confirm", "readTheWhole"});
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Only id is compared, so two beans with the same id but different confirm flags are
		// equal; hashCode hashes the same single field to stay consistent.
		if (this == o) return true;
		if (!(o instanceof AgreementBean)) return false;
		AgreementBean that = (AgreementBean) o;
		return Objects.equals(id, that.id);
	}

	public String getId() {
		return id;
	}

	public String getTips() {
		return tips;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	public boolean isConfirm() {
		return confirm;
	}

	public boolean isReadTheWhole() {
		return readTheWhole;
	}

	@Override
	public String toString() {
		// url and tips are left out of the text form.
		return "AgreementBean{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", confirm=" + confirm +
				", readTheWhole=" + readTheWhole +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.url);
		dest.writeString(this.title);
		dest.writeString(this.tips);
		// Booleans go out as a single byte, 1 or 0, matching the readByte() != 0 on the way in.
		dest.writeByte((byte) (this.confirm ? 1 : 0));
		dest.writeByte((byte) (this.readTheWhole ? 1 : 0));
	}

	public static final Creator<AgreementBean> CREATOR = new Creator<AgreementBean>() {
		@Override
		public AgreementBean createFromParcel(Parcel source) {
			return new AgreementBean(source);
		}

		@Override
		public AgreementBean[] newArray(int size) {
			return new AgreementBean[size];
		}
	};
}
