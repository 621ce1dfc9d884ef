// Stand-in for Firebase App Indexing's Indexable: a page to index, built by its Builder and then ignored by the
// stand-in FirebaseAppIndex.
package com.google.firebase.appindexing;

public interface Indexable
{
	class Builder
	{
		public Builder setName(String strName)
		{
			return this;
		}

		public Builder setUrl(String strUrl)
		{
			return this;
		}

		public Builder setDescription(String strDescription)
		{
			return this;
		}

		public Builder setImage(String strImage)
		{
			return this;
		}

		public Indexable build()
		{
			return new Indexable()
			{
			};
		}
	}
}
